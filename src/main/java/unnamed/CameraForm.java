package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraForm extends Form
        implements Runnable, CommandListener {
    
    
    private Player player;
    private VideoControl videoControl;
    
    private Display display;
  
    private Notifier listener;
    
    public static void launchCamera(Display display, Notifier listener) {
        boolean supportCapture = false;
        
        String supports = System.getProperty("supports.video.capture");
        if (supports != null && supports.equals("true"))
            supportCapture = true;
        
        if (supportCapture == false) {
            listener.showMessage(700, null);
            BaseScreen.showAlert(display, "Camera Snapshot is not supported", AlertType.WARNING);
            return;
        }
        
        CameraForm cameraForm = new CameraForm(display, listener);
        
        String errMsg = null;
        try {
            // Get a Player that can capture snapshots, realize it and
            // retrieve its VideoControl
            cameraForm.player = Manager.createPlayer("capture://video");
            cameraForm.player.realize();
            cameraForm.player.prefetch();

            cameraForm.videoControl = (VideoControl) cameraForm.player
                    .getControl("VideoControl");

            Item videoItem = (Item)cameraForm.videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
            cameraForm.append(videoItem);
            // Request fullscreen mode
            try {
                cameraForm.videoControl.setDisplayFullScreen(true);
            } catch (MediaException me) {
                // Expected exception:
                // The required fullscreen mode is not supported for the
                // Player's VideoControl and thus the VideoControl can't
                // enter fullscreen mode.
            }

            // Player is prefetched
            if (cameraForm.player.getState() == Player.PREFETCHED) {
                cameraForm.player.start();
            }
            display.setCurrent(cameraForm);
            cameraForm.player.start();
        } catch (MediaException me) {
            errMsg = "MediaException " + me.getMessage();
        } catch (Exception e) {
            errMsg = "Exception " + e.getMessage();
        }
        
        if (errMsg != null) {
            if (cameraForm.player != null)
                cameraForm.player.close();
            listener.showMessage(700, null);
            BaseScreen.showAlert(display, "Error starting the Camera\n" + errMsg, AlertType.ERROR);         
        }
    }
  

    private CameraForm(Display display, Notifier listener) {
        super("Camera");
  
        this.display = display;
        this.listener = listener;
        this.addCommand(new Command("Cancel", Command.BACK, 0));
        this.addCommand(new Command("Capture", Command.SCREEN, 0));
        this.setCommandListener(this);
    }
    
   
    private void stopPlayer() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (MediaException me) {
        }
    }
    
    public final void commandAction(Command c, Displayable s) {
        switch (c.getCommandType()) {
            case Command.BACK:
                listener.showMessage(700, null);
                stopPlayer();
                player.close();
                player = null;
                break;
            case Command.SCREEN:
                new Thread(this).start();
                break;
        }
    }
    
   
   
    public final void run() {        
        display.callSerially(new SendBytesTask(this, captureSnapshot()));
    }
    
   
   
    private byte[] captureSnapshot() {
        byte[] rawSnapshot = null;

        try {
            rawSnapshot =
                videoControl.getSnapshot("encoding=jpeg&quality=90&width=640&height=480");
        } catch (MediaException me) {
            ;
        }

        if (rawSnapshot == null) {
            try {
                rawSnapshot = videoControl.getSnapshot(null);
            } catch (MediaException me) {
                ;
            }
        }
        return rawSnapshot;
    }

    static void stopCapture(CameraForm form) {
        form.stopPlayer();
    }

    static Player getPlayer(CameraForm form) {
        return form.player;
    }

    static void clearPlayer(CameraForm form, Player player) {
        form.player = null;
    }

    static Notifier getListener(CameraForm form) {
        return form.listener;
    }
}
