// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.grammars.network;

import java.util.Collections;
import java.util.List;

import nx.core.Network;
import nx.core.statements.IsModifiying.Modification;
import nx.persistence.validationmessages.ValidationMessage;

/**
 * A statement that a {@link Network} processes. As it stands here, it changes nothing.
 */
public abstract class AbstractNetworkStatement<NodeType, ResultType> {

    /**
     * Makes the statement's change on the network and returns its result.
     */
    public ResultType perform(final Network network) {
        return null;
    }

    /**
     * Returns <code>null</code> when the statement is possible on the network.
     */
    public ValidationMessage isPossible(final Network network) {
        return null;
    }

    public List<Object> getNewNodes() {
        return Collections.emptyList();
    }

    public Modification getKind() {
        return Modification.NONE;
    }

}
