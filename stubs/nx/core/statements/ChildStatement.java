// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.statements;

import java.util.Collections;
import java.util.List;

import nx.core.Network;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.statements.IsModifiying.Modification;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessages;

/**
 * Appends a node to a parent, or removes it from the parent; made with Nx.append and Nx.remove.
 */
public class ChildStatement extends AbstractNetworkStatement<Object, Object> {

    private final Modification kind;
    private final Object node;
    private Object parent;

    public ChildStatement to(final Object parent) {
        this.parent = parent;
        return this;
    }

    public ChildStatement from(final Object parent) {
        return this.to(parent);
    }

    public Object getParent() {
        return this.parent;
    }

    public ChildStatement getInverse() {
        return new ChildStatement(this.kind == Modification.APPEND ? Modification.REMOVE : Modification.APPEND, this.node).to(this.parent);
    }

    private boolean isNode(final Object child) {
        return Network.key(child).equals(Network.key(this.node));
    }

    @Override
    public Object perform(final Network network) {
        if (this.kind == Modification.APPEND) {
            network.getChildren(this.parent).add(this.node);
        } else {
            network.getChildren(this.parent).removeIf(this::isNode);
        }
        return null;
    }

    @Override
    public ValidationMessage isPossible(final Network network) {
        if (network.find(this.parent) == null) {
            return ValidationMessages.unclassified("Parent [" + this.parent + "] is not defined.");
        }
        if (this.kind == Modification.REMOVE && !network.getChildren(this.parent).stream().anyMatch(this::isNode)) {
            return ValidationMessages.unclassified("[" + this.node + "] is not a child of [" + this.parent + "].");
        }
        return null;
    }

    @Override
    public List<Object> getNewNodes() {
        return this.kind == Modification.APPEND ? Collections.singletonList(this.node) : super.getNewNodes();
    }

    @Override
    public Modification getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return this.kind + " [" + this.node + "] at [" + this.parent + "]";
    }

    public ChildStatement(final Modification kind, final Object node) {
        super();
        this.kind = kind;
        this.node = node;
    }

}
