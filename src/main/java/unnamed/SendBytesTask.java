package unnamed;

final class SendBytesTask implements Runnable
{
  private CameraForm owner;
  private final byte[] data;

  SendBytesTask(CameraForm owner, byte[] data)
  {
    this.owner = owner;this.data = data;
  }

  public final void run()
  {
    CameraForm.stopCapture(this.owner);
    CameraForm.getPlayer(this.owner).deallocate();
    CameraForm.clearPlayer(this.owner, null);
    CameraForm.getListener(this.owner).showMessage(700, this.data);
  }
}
