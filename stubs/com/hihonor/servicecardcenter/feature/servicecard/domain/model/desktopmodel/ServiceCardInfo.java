/*
 * Stand-in for the launcher service-card SDK's service description (outside code, not in the tree
 * or served): the card, its preview image and the service fields that ImportantWidgetUtils sets,
 * carried in a Parcel to the launcher's "addCardToLauncher" call.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceCardInfo implements Parcelable {
    public static final Creator<ServiceCardInfo> CREATOR = new Creator<ServiceCardInfo>() {
        @Override
        public ServiceCardInfo createFromParcel(Parcel in) {
            ServiceCardInfo info = new ServiceCardInfo();
            info.previewImage = in.createByteArray();
            info.card = in.readParcelable(CardInfo.class.getClassLoader(), CardInfo.class);
            info.serviceId = in.readString();
            info.serviceName = in.readString();
            info.serviceDescription = in.readString();
            info.iconUrl = in.readString();
            info.versionCode = in.readString();
            info.extraParams = in.readString();
            return info;
        }

        @Override
        public ServiceCardInfo[] newArray(int size) {
            return new ServiceCardInfo[size];
        }
    };

    private byte[] previewImage;
    private CardInfo card;
    private String serviceId;
    private String serviceName;
    private String serviceDescription;
    private String iconUrl;
    private String versionCode;
    private String extraParams;

    public void setPreviewImage(byte[] previewImage) {
        this.previewImage = previewImage;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(previewImage);
        dest.writeParcelable(card, flags);
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeString(serviceDescription);
        dest.writeString(iconUrl);
        dest.writeString(versionCode);
        dest.writeString(extraParams);
    }
}
