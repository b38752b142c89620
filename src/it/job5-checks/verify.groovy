// Job 5: the checks before and after the update log what they find; the build goes on.
evaluate(new File(itSources, 'bundle.groovy'))
String log = buildLog()

assert log.contains('Bcb : orders-bcb pom version is 1.9.0')
assert log.contains('[ERROR] Pre-check of root, bcb & package pom is completed. Pom versions are different.')
assert log.contains('Asset bundle files which will be versioned are the following:')
assert log.contains('<outputDirectory> value in package.xml is invalid')
assert log.contains('Number of gavcNodes present in orders_v_2.0.0.zip is 2')
assert log.contains('BUILD SUCCESS') && new File(resources('bundle'), 'business-process/orders_v_2.0.0.zip').isFile()
