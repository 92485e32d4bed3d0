package unnamed;

final class Rule {
  protected int kind;
  private String owner;
  private String name;
  private int minVersion;

  protected Rule(int kind, String owner, String idOrFile, int minVersion) {
    this.kind = kind;
    this.owner = owner;
    this.name = idOrFile;
    this.minVersion = minVersion;
  }

  public final boolean matches(String owner, String idOrFile, ObjectList list) {
    if (!name.equals(idOrFile))
      return false;

    if (this.owner != null && !this.owner.equals(owner)) {
      new StringBuffer(String.valueOf(owner)).append(".").append(idOrFile).toString();
      return false;
    }

    if (list.size() < minVersion)
      return false;

    return true;
  }

}
