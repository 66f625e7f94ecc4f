// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.statements;

public interface IsModifiying {

    public enum Modification {
        NONE, APPEND, INSERT, PUT, REMOVE, REMOVEFROMNETWORK
    }

}
