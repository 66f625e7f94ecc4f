// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.versions.nodes.v01;

import nx.core.nodes.v01.Reference;

/**
 * The version <code>delta</code> versions after the base version.
 */
public class RelativeVersionData {

    private final Reference<ChainedVersionData> baseVersion;
    private final int delta;

    public Reference<ChainedVersionData> getBaseVersion() {
        return this.baseVersion;
    }

    public int getDelta() {
        return this.delta;
    }

    public RelativeVersionData(final Reference<ChainedVersionData> baseVersion, final int delta) {
        super();
        this.baseVersion = baseVersion;
        this.delta = delta;
    }

}
