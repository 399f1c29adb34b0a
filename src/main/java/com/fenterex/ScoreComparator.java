/*
 * Sorts Size candidates by a BoundsStrategy score measured against one fixed reference Size.
 */
package com.fenterex;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final BoundsStrategy scorer;
    final Size reference;

    ScoreComparator(BoundsStrategy boundsStrategy, Size reference) {
        this.scorer = boundsStrategy;
        this.reference = reference;
    }

    // Orders candidates by descending score against the reference.
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        Size first = (Size) obj;
        Size second = (Size) obj2;
        float firstScore = this.scorer.measureScore(first, this.reference);
        // With the arguments swapped, scores of 0.9 and 0.4 return a negative value, so 0.9 sorts
        // first; each comparison recomputes both scores.
        return Float.compare(this.scorer.measureScore(second, this.reference), firstScore);
    }
}
