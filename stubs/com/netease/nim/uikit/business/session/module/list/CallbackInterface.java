// Stand-in for the NetEase NIM UI kit's CallbackInterface: the host hands back the accounts picked for a forward. Written from the app's callers.
package com.netease.nim.uikit.business.session.module.list;

import java.util.ArrayList;

public interface CallbackInterface {
    void call(ArrayList<String> accounts);
}
