// Stand-in for FlycoDialog's OnBtnClickL (com.flyco.dialog.listener), an outside library no registry
// serves: a tap on a NormalDialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
