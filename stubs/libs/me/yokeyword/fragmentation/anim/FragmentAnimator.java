// Replaces me.yokeyword.fragmentation.anim.FragmentAnimator (outside library, served by no registry): a small stand-in
// written from the app's callers (fragment transition animations; animations are not played here, the object only marks the choice).
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
