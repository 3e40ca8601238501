// Stand-in for FlycoAnimation's BounceTopEnter (com.flyco.animation.BounceEnter), an outside library
// no registry serves: an enter animation that the stand-in dialogs do not play.
package com.flyco.animation.BounceEnter;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
}
