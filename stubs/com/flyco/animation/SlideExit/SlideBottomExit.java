// Stand-in for FlycoAnimation's SlideBottomExit (com.flyco.animation.SlideExit), an outside library
// no registry serves: an exit animation that the stand-in dialogs do not play.
package com.flyco.animation.SlideExit;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
}
