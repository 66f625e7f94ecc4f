package nx.sync.nodes.v01;

import nx.versions.nodes.v01.ChainedVersionData;

/**
 * A node as it is sent to a client. An addressable node that is not a reference carries its latest
 * version on the server; references and nodes that are not addressable carry none.
 */
public class VersionedNode {

    private final Object node;
    private final ChainedVersionData version;

    public Object getNode() {
        return this.node;
    }

    public ChainedVersionData getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        return this.version == null ? String.valueOf(this.node) : this.node + " @ " + this.version;
    }

    public VersionedNode(final Object node, final ChainedVersionData version) {
        super();
        this.node = node;
        this.version = version;
    }

}
