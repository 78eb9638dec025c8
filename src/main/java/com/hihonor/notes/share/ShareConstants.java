package com.hihonor.notes.share;

/**
 * 分享功能的常量定义类.
 */
public final class ShareConstants {
}
