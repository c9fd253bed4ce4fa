// Stand-in for Meiqia chat's message class (com.meiqia.core.b.f, obfuscated; a chat message).
// The app only counts these, so it carries no content.
package com.meiqia.core.b;

public class f {
}
