/*
 * Stand-in for the text mode enum of the third-party Circle-Progress-View library
 * (at.grabner.circleprogress), which no registry available to this build serves. It holds only
 * what the app uses together with CircleProgressView in this folder.
 */
package at.grabner.circleprogress;

/**
 * What a CircleProgressView writes in its centre.
 */
public enum TextMode {
    /** The text given to setText. */
    TEXT,
    /** The value as a whole percentage of the maximum, e.g. "42%". */
    PERCENT,
    /** The current value as a whole number. */
    VALUE
}
