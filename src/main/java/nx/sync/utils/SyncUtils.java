package nx.sync.utils;

import nx.core.Network;
import nx.core.grammars.network.AbstractNetworkStatement;

public class SyncUtils {

    /**
     * Returns a statement that makes the same change as the given one, for which a
     * {@link nx.versions.VersionedNetwork} commits no version. The given statement is not changed.
     */
    public static AbstractNetworkStatement<?, ?> decorateWithDontCommitVersion(final AbstractNetworkStatement<?, ?> statement) {
        return new AbstractNetworkStatement<Object, Object>() {

            @Override
            public Object perform(final Network network) {
                return statement.perform(network);
            }

        };
    }

}
