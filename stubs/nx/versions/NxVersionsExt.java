// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.versions;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.versions.nodes.v01.ChainedVersionData;

public final class NxVersionsExt {

    private static final String UNDEFINED = "/undefined";

    /**
     * The base version that a client sends before it has received any version of the node.
     */
    public static Reference<ChainedVersionData> undefinedVersion(final Addressable node) {
        return new Reference<ChainedVersionData>(node.getURI() + UNDEFINED);
    }

    public static boolean isUndefinedVersion(final Reference<?> version) {
        return version.getURI().endsWith(UNDEFINED);
    }

}
