/*
 * Joins per-step coordinate pair lists into one polyline, skipping empty steps and dropping a
 * step's first point when it exactly equals the point already at the end.
 */
package com.dorranor.gps.data.repository

object RouteGeometryBuilder {
    fun concatenateStepGeometry(
        stepPointLists: List<List<Pair<Double, Double>>>
    ): List<Pair<Double, Double>> {
        val out = mutableListOf<Pair<Double, Double>>()
        for (stepPoints in stepPointLists) {
            if (stepPoints.isEmpty()) continue
            if (out.isEmpty()) {
                out.addAll(stepPoints)
                continue
            }

            val last = out.last()
            val first = stepPoints.first()
            // Equality is exact on both values, so steps [(0,0),(1,1)] then [(1,1),(2,2)] give
            // three points, but a tiny floating-point difference keeps both copies.
            if (last.first == first.first && last.second == first.second) {
                out.addAll(stepPoints.drop(1))
            } else {
                out.addAll(stepPoints)
            }
        }

        return out
    }
}
