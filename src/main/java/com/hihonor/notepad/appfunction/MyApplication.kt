/*
 * Subclasses Application without overriding anything, so default Application behavior applies
 * unchanged.
 */
package com.hihonor.notepad.appfunction

import android.app.Application

class MyApplication : Application()
