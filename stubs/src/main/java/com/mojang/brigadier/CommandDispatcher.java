// Stand-in for Mojang's brigadier CommandDispatcher (space-separated literals only): only what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // A second tree under the same literal replaces the first here, unlike brigadier, which
        // merges the two.
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : input.trim().split(" +")) {
            node = node.getChild(word);
            if (node == null || !node.canUse(source)) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
