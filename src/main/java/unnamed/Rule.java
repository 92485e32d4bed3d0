/*
 * Matches a call by method name, by an optional owner (null accepts any owner) and by a minimum
 * argument count; callers read kind.
 */
package unnamed;

final class Rule {
  protected int kind;
  private String owner;
  private String name;
  private int minArgs;

  protected Rule(int kind, String owner, String method, int minArgs) {
    this.kind = kind;
    this.owner = owner;
    this.name = method;
    this.minArgs = minArgs;
  }

  public final boolean matches(String owner, String method, ObjectList args) {
    if (!name.equals(method))
      return false;

    if (this.owner != null && !this.owner.equals(owner)) {
      return false;
    }

    if (args.size() < minArgs)
      return false;

    return true;
  }

}
