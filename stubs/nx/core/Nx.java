// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core;

import nx.core.nodes.v01.Reference;
import nx.core.statements.ChildStatement;
import nx.core.statements.IsModifiying.Modification;

public final class Nx {

    public static <T> Reference<T> reference(final Addressable node) {
        return new Reference<T>(node.getURI());
    }

    public static ChildStatement append(final Object node) {
        return new ChildStatement(Modification.APPEND, node);
    }

    public static ChildStatement remove(final Object node) {
        return new ChildStatement(Modification.REMOVE, node);
    }

    public static NodeTest test() {
        return new NodeTest();
    }

    public static NodeGet get() {
        return new NodeGet();
    }

    public static class NodeTest {
        private Object node;

        public NodeTest ifNode(final Object node) {
            this.node = node;
            return this;
        }

        public NodeTest isDefined() {
            return this;
        }

        public boolean in(final Network network) {
            return network.find(this.node) != null;
        }
    }

    public static class NodeGet {
        private Object node;

        public NodeGet node(final Object node) {
            this.node = node;
            return this;
        }

        public Object in(final Network network) {
            return network.find(this.node);
        }
    }

}
