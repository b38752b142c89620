// Job 6: nothing is written when meta-info.json matches the root pom, unless forced; with skip,
// nothing is read or written.
evaluate(new File(itSources, 'bundle.groovy'))

assert digest('current') == new File(basedir, 'current.md5').text
assert new File(resources('forced'), 'business-process/orders_v_2.0.0.zip').isFile()
assert !new File(resources('forced'), 'meta-info.json').text.contains('2025-01-01')
assert digest('skipped') == new File(basedir, 'skipped.md5').text
assert buildLog().contains('Skipping bundle version update')
