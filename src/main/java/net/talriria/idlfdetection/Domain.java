package net.talriria.idlfdetection;

/**
 * The kind of images a {@link FaceDetector} is tuned for; no caller sets one.
 */
enum Domain
{
}
