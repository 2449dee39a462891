// Stand-in for the MuPDF viewer fork's SearchTaskResult: the shared search result, reset by the app
// when a document opens. Written from the app's callers (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

public class SearchTaskResult {

    private static SearchTaskResult singleton;

    public static void set(SearchTaskResult r) {
        singleton = r;
    }
}
