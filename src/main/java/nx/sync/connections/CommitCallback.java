/*
 * Receives one commit's outcome: the version applied, a refusal with its validation message, or a
 * request to pull newer server versions first.
 */
package nx.sync.connections;

import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.versions.nodes.v01.ChainedVersionData;

public interface CommitCallback {

    public void onSuccess(Reference<ChainedVersionData> newVersion, int versionNumber, Reference<ChainedVersionData> previousVersion);

    public void onImpossible(ChainedVersionData version, ValidationMessage message);

    public void onFirstPullVersionsFromServer();

}
