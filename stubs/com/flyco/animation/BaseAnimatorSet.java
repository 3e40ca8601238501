// Stand-in for FlycoAnimation's BaseAnimatorSet (com.flyco.animation), an outside library no registry
// serves: a dialog show/dismiss animation. The stand-in dialogs do not play it.
package com.flyco.animation;

public class BaseAnimatorSet {
}
