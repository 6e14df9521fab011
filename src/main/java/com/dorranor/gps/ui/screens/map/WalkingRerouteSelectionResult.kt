/*
 * Holds the outcome of selectWalkingRerouteCandidate: the accepted candidate's index, if any, and
 * the evaluation of every candidate.
 */
package com.dorranor.gps.ui.screens.map

data class WalkingRerouteSelectionResult(
    val acceptedCandidateIndex: Int?,
    val candidateEvaluations: List<WalkingRerouteCandidateEvaluation>,
) {
    val hasAcceptedCandidate: Boolean get() = acceptedCandidateIndex != null
    /**
     * This is true only when candidates were evaluated and none was accepted; an empty evaluation
     * list gives false.
     */
    val retryRecommended: Boolean get() = acceptedCandidateIndex == null && candidateEvaluations.isNotEmpty()
    val acceptedCandidates: List<WalkingRerouteCandidateEvaluation>
        get() = candidateEvaluations.filter { it.decision == WalkingRerouteCandidateDecision.ACCEPT }
}
