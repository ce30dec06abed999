// Stand-in for the Qiniu storage SDK's automatic upload zone. There is one upload host here: the
// backend replacement at the address in the system property "sing.server", so no zone is looked up.
package com.qiniu.android.common;

public class AutoZone {

    public static final AutoZone autoZone = new AutoZone();
}
