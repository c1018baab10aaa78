/*
 * Stand-in for the circle-progress library's at.grabner.circleprogress.AnimationStateChangedListener.
 */
package at.grabner.circleprogress;

public interface AnimationStateChangedListener {
    void onAnimationStateChanged(AnimationState animationState);
}
