package com.fenterex;

public final class Placeholder {
}
