package nx.sync.internal.server;

import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessages;
import nx.sync.VersionConflictType;
import nx.sync.connections.CommitCallback;
import nx.versions.VersionedNetwork;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * Validates calls to {@link VersionedNetworkConnection#commit(ChainedVersionData, RelativeVersionData, CommitCallback)}.
 * 
 * 
 * @see {@link PreCommitValidationProcess}
 */
public class CommitValidator {

    private final VersionValidator versionValidator;
    private final VersionedNetwork  vNet;

    public CommitValidator(final VersionedNetwork vNet) {
        super();
        this.vNet = vNet;
        this.versionValidator = new VersionValidator(vNet);
    }

    /**
     * Returns <code>true</code>, if the version can be committed. If it can't and error-message will be passed to the callback. Calls the callback, if the version can't be committed.
     * 
     * @param versionFromClient
     * @param clientsLastReceivedVersionFromServer
     * @param callback
     * @return <code>true</code> - version can be committed
     */
    public boolean verifyCommitCall(final ChainedVersionData versionFromClient , final RelativeVersionData clientsLastReceivedVersionFromServer , final CommitCallback callback) {
        // These preconditions are only checked when assertions are enabled.
        assert versionFromClient != null : "Version should not be <null>.";
        assert versionFromClient.getDoStatement() != null : "Committed version [" + versionFromClient + "] must define a doStatement (and not <null>).";
        assert callback != null : "Callback must not be <null> for committing version [" + versionFromClient + "].";

        VersionConflictType versionConflicted = this.versionValidator.isVersionConflicted(versionFromClient, clientsLastReceivedVersionFromServer);

        // Both conflict kinds get the same answer: the client must pull versions before it commits
        // again. The statement itself is not checked in this case.
        if (versionConflicted == VersionConflictType.WRONG_VERSION_ON_SERVER) {
            callback.onFirstPullVersionsFromServer();
            return false;
        }

        if (versionConflicted == VersionConflictType.TOO_OLD_VERSION_ON_SERVER) {
            callback.onFirstPullVersionsFromServer();
            return false;
        }
        // Only NO_CONFLICT should reach this point. With assertions disabled, any other value
        // would fall through to the statement check.
        assert versionConflicted == VersionConflictType.NO_CONFLICT;

        // This only checks that the statement is possible on the server network. Applying it is
        // left to the caller.
        ValidationMessage check = versionFromClient.getDoStatement().isPossible(this.vNet);

        if (ValidationMessages.isImpossible(check)) {
            callback.onImpossible(versionFromClient, check);
            return false;

        } else {

            return true;

        }

    }

}
