package com.example.data

import androidx.documentfile.provider.DocumentFile
import kotlin.comparisons.compareValues

// Orders document files by name; files without a name come first
internal class DocumentFileNameComparator : Comparator<DocumentFile> {
    /**
     * Names are compared case-sensitively, so "B" sorts before "a".
     */
    override fun compare(o1: DocumentFile, o2: DocumentFile): Int {
        return compareValues(o1.name, o2.name)
    }
}
