/*
 * Maps this module's four layouts to their binding classes for the data-binding library: a layout
 * resource id becomes a local constant, the root view's tag is checked against that layout's
 * expected tag, and the matching binding is built. getLayoutId does the reverse lookup from tag to
 * resource id, and convertBrIdToString maps variable ids to names. Dependencies go to the
 * library's base adapters mapper.
 */
package com.hihonor.office.aigc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.databinding.ItemImageBindingImpl;
import com.hihonor.office.aigc.databinding.ItemImagePreviewBindingImpl;
import com.hihonor.office.aigc.databinding.OfficeAigcLayoutBindingImpl;
import com.hihonor.office.aigc.databinding.PagerImageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMIMAGE = 1;

  private static final int LAYOUT_ITEMIMAGEPREVIEW = 2;

  private static final int LAYOUT_OFFICEAIGCLAYOUT = 3;

  private static final int LAYOUT_PAGERIMAGE = 4;

  /**
   * Local constants start at 1, so a lookup result of 0 marks a layout outside this module.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image, LAYOUT_ITEMIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image_preview, LAYOUT_ITEMIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.office_aigc_layout, LAYOUT_OFFICEAIGCLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_image, LAYOUT_PAGERIMAGE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for unknown ids, so a foreign layout skips the tag check and
    // yields null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout without a tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMIMAGE: {
          // A known layout whose tag differs from the expected string throws rather than falling
          // through.
          if ("layout/item_image_0".equals(tag)) {
            return new ItemImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMAGEPREVIEW: {
          if ("layout/item_image_preview_0".equals(tag)) {
            return new ItemImagePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFICEAIGCLAYOUT: {
          if ("layout/office_aigc_layout_0".equals(tag)) {
            return new OfficeAigcLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for office_aigc_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGERIMAGE: {
          if ("layout/pager_image_0".equals(tag)) {
            return new PagerImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_image is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Multi-root variant: no layout here has a case, so a known layout with a tagged first view
    // still returns null, while an untagged one throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name; any other id returns null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Nested holder classes fill their tables on first access through the class initializer.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/item_image_0", R.layout.item_image);
      sKeys.put("layout/item_image_preview_0", R.layout.item_image_preview);
      sKeys.put("layout/office_aigc_layout_0", R.layout.office_aigc_layout);
      sKeys.put("layout/pager_image_0", R.layout.pager_image);
    }
  }
}
