/*
 * Declares what a privacy-screen text provider must supply: a China-version check, EU agreement
 * text as spannables, and many plain strings for agreements, permission usage, basic and full
 * service modes, the minors notice and button labels. Two sets of integer codes pick which entry
 * the EU permission getters and the EU personal-data getters return, so a caller first chooses a
 * code and then passes it to the getter pair that matches that set.
 */
package com.hihonor.notes.settings.services.privacy;

import android.text.SpannableStringBuilder;

/**
 * Implementations get all of their behaviour from these methods; only the constants below are
 * defined here.
 */
public interface PrivacyContentInterface {

    /**
     * The PERMISSION_TYPE codes (1 to 8) are the permissionType argument of getEupPermissionDes
     * and getEupPermission.
     */
    int PERMISSION_TYPE_NETWORK = 1;

    int PERMISSION_TYPE_NOTIFY = 2;

    int PERMISSION_TYPE_MIC = 3;

    int PERMISSION_TYPE_PHONE = 4;

    int PERMISSION_TYPE_NEARBY_DEVICE = 5;

    int PERMISSION_TYPE_CAMERA = 6;

    int PERMISSION_TYPE_PHOTO = 7;

    int PERMISSION_TYPE_AUDIO = 8;

    /**
     * The PERSONAL_DATA_TYPE codes reuse the values 1 to 3 that the permission codes also use, so
     * a code only has meaning together with getEupPersonalDataDes or getEupPersonalData; passing
     * it to a permission getter would pick a different entry.
     */
    int PERSONAL_DATA_TYPE_DEVICE = 1;

    int PERSONAL_DATA_TYPE_VOICE = 2;

    int PERSONAL_DATA_TYPE_ASSIST = 3;

    /**
     * 当前是否为国内版本
     *
     * @return true为国内版本
     */
    boolean isChinaVersion();

    /**
     * 获取海外版描述
     *
     * @return SpannableStringBuilder
     */
    SpannableStringBuilder getOvsDescription();

    /**
     * 获取欧版Eup协议权限内容
     *
     * @return SpannableStringBuilder
     */
    SpannableStringBuilder getEupAgreeStringBuilder();

    /**
     * 获取欧版Eup协议个人数据内容
     *
     * @return SpannableStringBuilder
     */
    SpannableStringBuilder getEupRightStringBuilder();

    /**
     * 获取基本隐私协议内容
     */
    String getAgreementBaseContent();

    /**
     * 获取数据采集方的协议内容
     */
    String getAgreementDataCollect();

    /**
     * 获取使用语音能力的描述
     */
    String getAgreementVoiceDes();

    /**
     * 获取国内版基本内容
     */
    String getChinaBaseContent();

    /**
     * 获取国内版协议内容
     */
    String getChinaAgreement();

    /**
     * 获取国内版扩展内容
     */
    String getChinaExpandContent(boolean isExpand, String content);

    /**
     * 隐私协议字符串
     *
     * @return String
     */
    String getPrivacyStr();

    /**
     * 获取权限声明字符串
     *
     * @return String
     */
    String getEupPermissionStr();

    /**
     * 获取控制者字符串
     *
     * @return String
     */
    String getEupControllerStr();

    /**
     * 欧版协议描述
     *
     * @return String
     */
    String getEupDescription();

    /**
     * 欧版权限目的
     */
    String getEupPermissionDes(int permissionType);

    /**
     * 欧版权限内容
     */
    String getEupPermission(int permissionType);

    /**
     * 欧版协议个人数据目的
     */
    String getEupPersonalDataDes(int personalDataType);

    /**
     * 欧版协议个人数据权限
     */
    String getEupPersonalData(int personalDataType);

    /**
     * 获取权限用途描述
     */
    String getPermissionUsage();

    /**
     * 访问媒体集
     */
    String getPermissionPhoto();

    /**
     * 音频
     */
    String getPermissionAudio();

    /**
     * 附近设备
     */
    String getPermissionNearby();

    /**
     * Text for cancelling a permission; unlike the notify, mic and phone usage getters, it takes
     * no isLink flag.
     */
    String getPermissionUsageCancel();

    /**
     * 通知权限
     */
    String getPermissionUsageNotify(boolean isLink);

    /**
     * 麦克风权限用途
     */
    String getPermissionUsageMic(boolean isLink);

    /**
     * 电话权限用途
     */
    String getPermissionUsagePhone(boolean isLink);

    /**
     * 日历权限用途
     */
    String getPermissionUsageCalendar();

    /**
     * 相机权限用途
     */
    String getPermissionUsageCamera();

    /**
     * 照片/媒体集用途
     */
    String getPermissionUsagePhoto();

    /**
     * 附近设备用途
     */
    String getPermissionUsageNearby();

    /**
     * 音频权限用途
     */
    String getPermissionUsageAudio();

    /**
     * 未成年人相关声明
     */
    String getChildNotification();

    /**
     * 获取基础页面模式的默认描述
     */
    String getBasicModelSummary();

    /**
     * 获取基础页面模式标题
     */
    String getBasicModelTitle();

    /**
     * 获取基础模式对话框文字
     */
    String getBasicModelDialogStr();

    /**
     * 服务对话框标题
     */
    String getServicesDialogTitle();

    /**
     * 服务通用描述内容
     */
    String getServicesBasicText();

    /**
     * 服务建议描述
     */
    String getServicesSuggestText();

    /**
     * 服务全模式描述内容
     */
    String getServicesFullText();

    /**
     * 完整模式总描述
     */
    String getFullModelSummary();

    /**
     * 获取完整模式标题
     */
    String getFullModelTitle();

    /**
     * 获取完整能力
     */
    String getFullServices();

    /**
     * 获取基础能力btntext
     */
    String getServicesBasicBtn();

    /**
     * 获取完整能力btntext
     */
    String getServicesFullBtn();

    /**
     * 获取隐私声明下一步按钮的文字
     */
    String getNextStepBtn();
}
