// Stand-in for the MuPDF viewer fork's FilePicker: only the host interface the app implements.
// Written from the app's callers (fgm/WenJianFragment).
package com.artifex.mupdfdemo;

public class FilePicker {

    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
