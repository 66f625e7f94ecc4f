package nx.sync.internal.server;

import java.util.List;

import nx.core.Nx;
import nx.core.nodes.v01.Reference;
import nx.sync.VersionConflictType;
import nx.versions.NxVersions;
import nx.versions.NxVersionsExt;
import nx.versions.VersionedNetwork;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * Simple utility class to check whether a client's locally applied {@link ChainedVersion version} is compatible with the one on this server.
 * 
 * 
 */
public class VersionValidator {

    private final VersionedNetwork vNet;

    /**
     * Returns NO_CONFLICT when the server has no versions for the hook or the client sent no last
     * received version. Otherwise the version delta positions before the latest one, among the
     * versions from the client's base on, is looked up. It is TOO_OLD_VERSION_ON_SERVER if that
     * position does not exist, and it is compared with the base otherwise.
     */
    public VersionConflictType isVersionConflicted(final ChainedVersion versionFromClient, final RelativeVersionData clientsLastReceivedVersion) {
        ChainedVersionData latestServerVersion = this.getLatestServerVersion(Nx.reference(versionFromClient.getHook()));

        // if no version is on server set someone should commit branch as new
        // version
        if (latestServerVersion == null) {
            return VersionConflictType.NO_CONFLICT;
        }

        if (clientsLastReceivedVersion == null) {
            return VersionConflictType.NO_CONFLICT;
        }

        int versionDelta = clientsLastReceivedVersion.getDelta();
        Reference<ChainedVersionData> lastReceivedVersion = clientsLastReceivedVersion.getBaseVersion();

        // if received versions are empty
        if ((NxVersionsExt.isUndefinedVersion(lastReceivedVersion))) {

            // An undefined base means the client received nothing yet, so the delta is counted
            // from the hook's initial version.
            Reference<ChainedVersionData> adjustedBaseVersion = Nx.reference(NxVersions.initialVersion(versionFromClient.getHook()));
            ChainedVersionData referencedServerVersion = this.getNewerVersion(Nx.reference(versionFromClient.getHook()), adjustedBaseVersion, versionDelta);

            if (referencedServerVersion == null) {
                return VersionConflictType.TOO_OLD_VERSION_ON_SERVER;
            } else {
                return this.isVersionConflicted(adjustedBaseVersion, Nx.reference(referencedServerVersion));
            }

        } else {

            // if no versions has been received
            if (versionDelta == 0) {
                // With delta 0 the client's base must equal the latest server version. Otherwise
                // the result is WRONG_VERSION_ON_SERVER.
                return this.isVersionConflicted(lastReceivedVersion, Nx.reference(latestServerVersion));
            } else {

                ChainedVersionData referencedServerVersion = this.getNewerVersion(Nx.reference(versionFromClient.getHook()), lastReceivedVersion, versionDelta);

                if (referencedServerVersion == null) {

                    return VersionConflictType.TOO_OLD_VERSION_ON_SERVER;
                } else {

                    return this.isVersionConflicted(lastReceivedVersion, Nx.reference(referencedServerVersion));
                }

            }

        }

    }

    /**
     * The comparison relies on Reference.equals.
     */
    private VersionConflictType isVersionConflicted(final Reference<ChainedVersionData> receivedServerVersionReference, final Reference<ChainedVersionData> latestServerVersion) {
        // if client received outdated version from server
        if (!receivedServerVersionReference.equals(latestServerVersion)) {

            return VersionConflictType.WRONG_VERSION_ON_SERVER;
            // if version on server and on client are equal
        } else {

            return VersionConflictType.NO_CONFLICT;

        }
    }

    /**
     * Returns null when the network holds no versions for the node.
     */
    private ChainedVersionData getLatestServerVersion(final Reference<?> forNode) {
        final ChainedVersionData latestServerVersion;
        if (this.vNet.hasVersions(forNode)) {

            latestServerVersion = this.vNet.getLatestVersionForNode(Nx.reference(forNode));

        } else {
            latestServerVersion = null;
        }
        return latestServerVersion;
    }

    /**
     * @param forNode
     * @param baseVersion
     * @param delta
     * @return <code>null</code> - if no newer version could be found
     */
    private final ChainedVersionData getNewerVersion(final Reference<?> forNode, final Reference<ChainedVersionData> baseVersion, final int delta) {
        assert delta >= 0 : "Delta must be greater or equal 0.";

        // Position 0 of the pulled list is the latest version and the base version comes last.
        List<ChainedVersionData> allVersions = this.vNet.pullVersionsForNode(forNode, baseVersion, Nx.reference(NxVersions.currentVersion(forNode)));

        // For example, with 3 pulled versions a delta of 2 returns index 2, while a delta of 3
        // returns null. An empty list returns null for every delta.
        if (delta > allVersions.size() - 1) {
            return null;
        }

        return allVersions.get(delta);

    }

    public VersionValidator(final VersionedNetwork vNet) {
        super();
        this.vNet = vNet;
    }

}
