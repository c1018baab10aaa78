/*
 * Stand-in for the circle-progress library's at.grabner.circleprogress.AnimationState (outside
 * code that no registry serves): the states CircleProgressView reports to its listener.
 */
package at.grabner.circleprogress;

public enum AnimationState {
    IDLE,
    ANIMATING
}
