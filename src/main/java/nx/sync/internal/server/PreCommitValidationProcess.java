/*
 * Checks a client's list of pending steps in order against the server network and reports the
 * first failing one or that all are valid. Each step that passes is applied to the network at
 * once, wrapped so that no version is committed, so later steps are checked against the state that
 * earlier steps produce. Before any callback is made, every applied step is undone in reverse
 * order, so the network ends as it began. The version-conflict check runs only for the first step
 * of each hooked node.
 */
package nx.sync.internal.server;

import java.util.HashMap;
import java.util.List;

import nx.core.Addressable;
import nx.core.Nx;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessages;
import nx.sync.VersionConflictType;
import nx.sync.connections.ValidateCallback;
import nx.sync.connections.ValidationStep;
import nx.sync.utils.SyncUtils;
import nx.versions.VersionedNetwork;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * Implements the pre-commit validation process, which is normally done in {@link VersionedNetworkConnection#validate(List, ValidateCallback)}, which will create an instance of this validator.
 * 
 * 
 */
public class PreCommitValidationProcess {
    private static final boolean         ENABLE_LOG              = false;
    
    private final VersionedNetwork           vNet;
    private final List<ValidationStep>        steps;
    private final ValidateCallback             callback;
    /**
     * Maps a hook URI to the last received version sent with the first step for that node; later
     * steps for the same node skip the conflict check.
     */
    private final HashMap<String, RelativeVersionData> firstStepReferenceVersion;
    private final VersionValidator            versionValidator;

    private final boolean isStepValid(final int index) {
        ValidationStep currentStep = steps.get(index);
        
        Addressable currentNode = currentStep.getVersion().getHook();
        Reference<ChainedVersionData> stepBaseVersion = currentStep.getClientsLastReceivedVersionFromServer().getBaseVersion();
        
        // Only the first step per node is checked against the server's versions, since the network
        // now holds earlier steps that carry no committed version.
        if (!this.firstStepReferenceVersion.containsKey(currentNode.getURI())) {

            assert currentStep.getClientsLastReceivedVersionFromServer() != null;
            assert currentStep.getVersion() != null;
            VersionConflictType versionConflicted = this.versionValidator.isVersionConflicted(currentStep.getVersion(), currentStep.getClientsLastReceivedVersionFromServer());
            
            if (versionConflicted == VersionConflictType.WRONG_VERSION_ON_SERVER) {

                // Steps 0 to index-1 were applied, but this step was not, so only those are rolled
                // back before reporting.
                this.undoPerformedChanges(index);

                this.callback.onOutdatedStep(index, VersionConflictType.WRONG_VERSION_ON_SERVER);
                return false;
                
            }
            if (versionConflicted == VersionConflictType.TOO_OLD_VERSION_ON_SERVER) {

                this.undoPerformedChanges(index);

                this.callback.onOutdatedStep(index, VersionConflictType.TOO_OLD_VERSION_ON_SERVER);
                return false;
                
            }
            assert versionConflicted == VersionConflictType.NO_CONFLICT;
            this.firstStepReferenceVersion.put(currentNode.getURI(), currentStep.getClientsLastReceivedVersionFromServer());

        } else {

            // base version has to be the same as for the first step of this node
            assert stepBaseVersion.equals(this.firstStepReferenceVersion.get(currentNode.getURI()).getBaseVersion());
        }

        // Checked against the network with all earlier steps of this run already applied.
        ValidationMessage check = currentStep.getVersion().getDoStatement().isPossible(vNet);

        if (ValidationMessages.isImpossible(check)) {
            this.undoPerformedChanges(index);
            this.callback.onImpossibleStep(index, currentStep.getVersion(), check);
            return false;
        } else {
            // Applied so the next step is validated on top of it; the decoration keeps the network
            // from recording a version for it.
            vNet.processStatement(SyncUtils.decorateWithDontCommitVersion(currentStep.getVersion().getDoStatement()));
            return true;
        }
    }

    private final void undoStep(final int stepIdx) {
        ValidationStep previousStep = this.steps.get(stepIdx);

        AbstractNetworkStatement<?, ?> undoStatement = SyncUtils.decorateWithDontCommitVersion(previousStep.getVersion().getUndoStatement());

        assert !ValidationMessages.isImpossible(previousStep.getVersion().getUndoStatement().isPossible(this.vNet)) : "Temporarily applied statement cannot be undone.\n  Undo Statement: ["
                + previousStep.getVersion().getUndoStatement()
                + "]\n"
                + "  Validation error: ["
                + previousStep.getVersion().getUndoStatement().isPossible(this.vNet).asMessage(previousStep.getVersion().getUndoStatement())
                + "]";
        this.vNet.processStatement(undoStatement);
        // Once the undo has run, its first new node, if it has any, must be defined in the
        // network.
        assert previousStep.getVersion().getUndoStatement().getNewNodes().size() == 0 || Nx.test().ifNode(previousStep.getVersion().getUndoStatement().getNewNodes().get(0)).isDefined().in(this.vNet);
    }

    /**
     * Undoes the steps below the given index from the highest down, in reverse order of
     * application. Example: index 3 undoes step 2, then 1, then 0; index 0 undoes nothing.
     */
    private final void undoPerformedChanges(final int uptoButNotIncludingIndex) {

        for (int i = uptoButNotIncludingIndex; i > 0; i--) {
            this.undoStep(i - 1);

        }

    }

    public void start() {
        if (this.steps.size() == 0) {
            this.callback.onAllValid();
        } else {

            boolean valid = true;
            for (int i = 0; i < this.steps.size(); i++) {
                // Short-circuits after the first failure, so no step after a failed one is checked
                // or applied; the failing step has already called the callback.
                valid = valid && this.isStepValid(i);
                if (!valid) {
                    break;
                }
            }

            if (valid) {

                // Every step was applied during checking, so all of them are rolled back before
                // reporting success.
                this.undoPerformedChanges(this.steps.size());
                this.callback.onAllValid();

            }

        }

    }

    public PreCommitValidationProcess(final List<ValidationStep> steps, final ValidateCallback callback, final VersionedNetwork vNet) {
        super();
        assert steps != null;
        assert callback != null;
        this.steps = steps;
        this.callback = callback;
        this.firstStepReferenceVersion = new HashMap<String, RelativeVersionData>();
        this.vNet = vNet;
        this.versionValidator = new VersionValidator(vNet);
    }

}
