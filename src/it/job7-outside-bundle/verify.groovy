// Job 7: run in a BCB module (jar packaging), the goal stops the build.
evaluate(new File(itSources, 'bundle.groovy'))
assert buildLog().contains('Plugin should be used in asset bundle module.')
