/*
 * Stand-in for the launcher service-card SDK's card description (outside code, not in the tree or
 * served): the fields that the notes' ImportantWidgetUtils sets, carried in a Parcel to the launcher.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable {
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            CardInfo info = new CardInfo();
            info.cardId = in.readString();
            info.cardType = in.readInt();
            info.cardName = in.readString();
            info.cardDescription = in.readString();
            info.cardSize = in.readString();
            info.previewUri = in.readParcelable(Uri.class.getClassLoader(), Uri.class);
            info.iconUrl = in.readString();
            info.providerName = in.readString();
            info.packageName = in.readString();
            info.extraInfo = in.readString();
            return info;
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    private String cardId;
    private int cardType;
    private String cardName;
    private String cardDescription;
    private String cardSize;
    private Uri previewUri;
    private String iconUrl;
    private String providerName;
    private String packageName;
    private String extraInfo;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public void setCardSize(String cardSize) {
        this.cardSize = cardSize;
    }

    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardId);
        dest.writeInt(cardType);
        dest.writeString(cardName);
        dest.writeString(cardDescription);
        dest.writeString(cardSize);
        dest.writeParcelable(previewUri, flags);
        dest.writeString(iconUrl);
        dest.writeString(providerName);
        dest.writeString(packageName);
        dest.writeString(extraInfo);
    }
}
