/*
 * Receives a validation's outcome: every step valid, or the index of a failing step and whether it
 * was outdated or impossible.
 */
package nx.sync.connections;

import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.VersionConflictType;
import nx.versions.nodes.v01.ChainedVersionData;

public interface ValidateCallback {

    public void onAllValid();

    public void onOutdatedStep(int stepIndex, VersionConflictType conflict);

    public void onImpossibleStep(int stepIndex, ChainedVersionData version, ValidationMessage message);

}
