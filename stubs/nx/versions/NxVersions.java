// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.versions;

import nx.core.Addressable;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.versions.nodes.v01.ChainedVersionData;

public final class NxVersions {

    public static ChainedVersionData initialVersion(final Addressable node) {
        return new ChainedVersionData(node.getURI() + "/v0", node, new AbstractNetworkStatement<Object, Object>() {
        }, null, 0, null);
    }

    /**
     * A marker that stands for whichever version of the node is latest.
     */
    public static ChainedVersionData currentVersion(final Addressable node) {
        return new ChainedVersionData(node.getURI() + "/current", node, null, null, -1, null);
    }

}
