package com.github.quarenia.sortedlistadapter;

public final class R {
}
