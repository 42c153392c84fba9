// Stand-in for Minecraft's GameProfile (authlib): only what this mod calls.
package com.mojang.authlib;

import java.util.UUID;

/**
 * A profile with a null id and a null name is accepted here, unlike authlib's GameProfile, which
 * rejects it.
 */
public record GameProfile(UUID getId, String getName) {}
