// Replaces me.yokeyword.fragmentation.anim.DefaultNoAnimator (outside library, served by no registry):
// written from the app's callers; no animation is played, the object only marks the choice.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
