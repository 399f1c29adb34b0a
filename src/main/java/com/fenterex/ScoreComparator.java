package com.fenterex;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final BoundsStrategy scorer;
    final Candidate reference;

    ScoreComparator(BoundsStrategy boundsStrategy, Candidate reference) {
        this.scorer = boundsStrategy;
        this.reference = reference;
    }

    // Orders candidates by descending score against the reference.
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        Candidate first = (Candidate) obj;
        Candidate second = (Candidate) obj2;
        float firstScore = this.scorer.measureScore(first, this.reference);
        return Float.compare(this.scorer.measureScore(second, this.reference), firstScore);
    }
}
