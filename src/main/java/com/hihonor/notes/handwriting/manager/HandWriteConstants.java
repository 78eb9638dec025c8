package com.hihonor.notes.handwriting.manager;

/**
 * 笔记手写相关常数
 */
public final class HandWriteConstants
{
}
