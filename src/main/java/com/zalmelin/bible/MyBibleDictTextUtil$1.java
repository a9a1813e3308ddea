/*
 * Runnable that, when run, shows the verse given at construction through AppUIUtil.showVerse.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.AppUIUtil;

class MyBibleDictTextUtil$1
implements Runnable
{
private final VerseParam param;

MyBibleDictTextUtil$1(MyBibleDictTextUtil paramMyBibleDictTextUtil, VerseParam paramVerseParam) {
this.param=paramVerseParam;
}

@Override
public void run() {
AppUIUtil.showVerse(this.param);
}
}
