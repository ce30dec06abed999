/*
 * Stand-in for the RuiDong editor SDK's AEFragmentInfoImpl (the SDK is not served); see
 * AEFragmentInfo.
 */
package com.rd.vecore.models.ae;

import com.rd.vecore.models.AEFragmentInfo;

public class AEFragmentInfoImpl implements AEFragmentInfo {
}
