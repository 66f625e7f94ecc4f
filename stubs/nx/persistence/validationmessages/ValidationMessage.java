// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.persistence.validationmessages;

import nx.core.grammars.network.AbstractNetworkStatement;

/**
 * Says why a statement is impossible.
 */
public class ValidationMessage {

    private final String reason;

    public String asMessage(final AbstractNetworkStatement<?, ?> statement) {
        return "Statement [" + statement + "] is impossible: " + this.reason;
    }

    public ValidationMessage(final String reason) {
        super();
        this.reason = reason;
    }

}
