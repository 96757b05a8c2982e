/*
 * Three constants naming kinds of media: video, photo and audio.
 */
package lorberel.gallerylock;

public enum Will_Soft_MediaType
{
    VIDEO, PHOTO, AUDIO
}
