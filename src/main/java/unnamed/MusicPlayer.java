/*
 * Loops a bundled MIDI tune through one prefetched media player, with a playing flag so repeated
 * play or stop calls do nothing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer	{
    private Player player;
    /**
     * Static, so shared by every instance; each constructor resets it to false.
     */
    private static boolean playing;

    public MusicPlayer() { 	
	try	{
            player = Manager.createPlayer(Runtime.getRuntime().getClass().getResourceAsStream("/s/tone.mid"), "audio/midi");
            player.realize();
            player.prefetch();
            // A loop count of Integer.MAX_VALUE keeps the tune repeating for as long as it plays.
            player.setLoopCount(Integer.MAX_VALUE);
	}
	catch (Exception e)	{
            e.printStackTrace();
	}
	playing = false;
    }

    public final void play()	{
	if (!playing)	{
            try 	{
                player.start();
            } 
            catch (MediaException e) 	{
                e.printStackTrace();
            }
            playing = true;
        }
	
    }

    public final void stop()	{
	if (playing)	{
            try 	{
                player.stop();
            } 
            catch (MediaException e) 	{
                e.printStackTrace();
            }
            playing = false;
        }
    }
}
