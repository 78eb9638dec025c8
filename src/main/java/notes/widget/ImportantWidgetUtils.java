/*
 * Asks the launcher to add a notepad service card to the home screen. addCard builds a
 * ServiceCardInfo holding a JPEG preview of the app icon and the CardInfo from createCardInfo. It
 * sends this through ContentProviderUtils.callProvider to the launcher settings provider's
 * "addCardToLauncher" method. handleAddResult then turns the returned Bundle into the new widget
 * id, or into -1 or -2 on failure. Only the card id "notepad" fills the card and service fields.
 */
package notes.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.hihonor.notepad.R;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import logging2.NotePadLog;

import java.io.ByteArrayOutputStream;

public class ImportantWidgetUtils {
    private static final String TAG = "ImportantWidgetUtils";
    /**
     * Volatile lets double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile ImportantWidgetUtils instance;
    private ImportantWidgetUtils() {
    }

    /**
     * The lock is taken only while the instance is still null; the second check stops two racing
     * threads from both constructing.
     */
    public static ImportantWidgetUtils getInstance() {
        if (instance == null) {
            synchronized (ImportantWidgetUtils.class) {
                if (instance == null) {
                    instance = new ImportantWidgetUtils();
                }
            }
        }
        return instance;
    }
    /**
     * 创建CardInfo对象
     * @param cardId 卡片ID
     * @return CardInfo，cardId不支持时返回null
     */
    public static CardInfo createCardInfo(String cardId) {
        if (cardId == null) {
            return null;
        }
        if ("notepad".equals(cardId)) {
            NotePadLog.info(TAG, "notepadid");
            CardInfo cardInfo = new CardInfo();
            cardInfo.setCardId("notepad");
            cardInfo.setCardType(2);
            cardInfo.setCardName("notepad Widget cardService");
            cardInfo.setCardDescription("my widgetCard information");
            cardInfo.setCardSize("M");
            // The preview URI and icon URL are left empty; the preview is carried as image bytes
            // instead.
            cardInfo.setPreviewUri(Uri.parse(""));
            cardInfo.setIconUrl("");
            cardInfo.setProviderName("com.example.android.notepad.widget.NoteSingleNoteProvider");
            cardInfo.setPackageName("com.hihonor.notepad");
            cardInfo.setExtraInfo("");
            return cardInfo;
        }
        return null;
    }

    /**
     * 处理添加卡片的结果。
     *
     * @param context       上下文对象
     * @param resultBundle  包含添加结果的Bundle对象
     * @return 添加的卡片的widgetId，结果为空时返回-2，添加失败时返回-1
     */
    private int handleAddResult(Context context, Bundle resultBundle) {
        if (resultBundle == null) {
            NotePadLog.error(TAG, "resultBundle == null");
            return -2;
        }

        // A missing "result" key defaults to -1 and counts as failure. For example, result 3 logs
        // "add fail code =3" and returns -1.
        int result = resultBundle.getInt("result", -1);
        if (result == 0) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.widget_add_success),
                    Toast.LENGTH_SHORT).show();
            // Success shows the toast before reading the id; a missing "widget_id" reads as 0.
            int widgetId = resultBundle.getInt("widget_id");
            NotePadLog.info(TAG, "handleAddResult widgetId:" + widgetId);
            return widgetId;
        } else {
            NotePadLog.error(TAG, "add fail code =" + result);
            return -1;
        }
    }

    /**
     * 通过桌面Provider添加卡片
     *
     * @param context           上下文
     * @param cardServiceInfo   包含卡片信息的ServiceCardInfo对象
     * @return 添加的卡片的widgetId
     */
    private int addCardWithInfo(Context context, ServiceCardInfo cardServiceInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("caller", 2);
        // The class loader is set so that the Bundle can unparcel the ServiceCardInfo.
        bundle.setClassLoader(ServiceCardInfo.class.getClassLoader());
        bundle.putParcelable("servicecardinfo", cardServiceInfo);
        Bundle resultBundle = ContentProviderUtils.callProvider(context,
                "content://com.hihonor.android.launcher.settings/cardstyle/",
                "addCardToLauncher",
                bundle);
        // A null Bundle from a missing provider or a thrown call becomes -2 here.
        return handleAddResult(context, resultBundle);
    }

    /**
     * 添加卡片的主方法。
     *
     * @param context 上下文对象
     * @param cardId  要添加的卡片ID
     * @return 添加的卡片的widgetId
     */
    public int addCard(Context context, String cardId) {
        if (context == null) {
            NotePadLog.error(TAG, "context is null");
            return -1;
        }
        ServiceCardInfo cardServiceInfo = new ServiceCardInfo();
        // The preview is built even for unsupported ids and may be an empty array when the icon
        // has no bitmap.
        byte[] imgByte = buildPreviewImage(context);
        cardServiceInfo.setPreviewImage(imgByte);
        // For ids other than "notepad" this is null, and the request is still sent with a null
        // card.
        CardInfo cardInfo = ImportantWidgetUtils.createCardInfo(cardId);
        cardServiceInfo.setCard(cardInfo);

        if ("notepad".equals(cardId)) {
            cardServiceInfo.setServiceId("notepad");
            cardServiceInfo.setServiceName("notepad ImportantCard Service");
            cardServiceInfo.setServiceDescription("notepad service");
            cardServiceInfo.setIconUrl(null);
            cardServiceInfo.setVersionCode("1");
            cardServiceInfo.setExtraParams("previewType=0");
        }
        return addCardWithInfo(context, cardServiceInfo);
    }

    /**
     * 构建预览图像的字节数组。
     *
     * @param context 上下文对象
     * @return 预览图像的字节数组，如果context为null则返回null
     */
    public byte[] buildPreviewImage(Context context) {
        Bitmap bitmap = null;
        if (context == null) {
            NotePadLog.info(TAG, "context is null");
            return null;
        }
        Drawable d = context.getDrawable(R.drawable.ic_launcher_icon);
        if (d != null) {
            bitmap = ((BitmapDrawable)d).getBitmap();
        }
        // Without a bitmap the empty stream yields a zero-length array, not null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return out.toByteArray();
    }
}
