// Job 2: BCB steps follow their bot, from a BCB module of the reactor (order-bot) and from a BCB
// jar the package module depends on (ship-bot, installed by setup-shipping-bcb).
evaluate(new File(itSources, 'bundle.groovy'))

def steps = xml(projectXml(new File(resources('bundle'), 'business-process/orders_v_2.0.0.zip'))).runs.run.campaign.campaignMaps.campaignMap
def config = { String bot -> steps.find { it.campaign.machineConfig.name == "$bot-2.0.0" }.campaign.machineConfig }

def order = config('order-bot')
assert order.gavc == 'com.example.orders:orders-bcb:2.0.0:main:order-bot'
assert order.inclusionCode == 'com.example.orders:orders-bcb:2.0.0:main:order-bot'
def jnw = xml(order.content.text())
assert jnw.worker == 'com.example:order-worker:2.0.0' && jnw.timeout == '30' && jnw.retries == '3'
assert order.inContract == new File(basedir, 'bundle/orders-bcb/src/main/resources/configs/main/order-bot.in-contract.yaml').text

def ship = config('ship-bot')
assert ship.gavc == 'com.example.shipping:shipping-bcb:2.0.0:main:ship-bot'
assert ship.inclusionCode != '0b6e3c9e-4c1f-4f57-9a55-2f3c1d7e8a10' && ship.inclusionCode.text() ==~ /\p{XDigit}{8}(-\p{XDigit}{4}){3}-\p{XDigit}{12}/
assert xml(ship.content.text()).carrier == 'dhl'
assert ship.inContract == new File(itSources, 'setup-shipping-bcb/src/main/resources/configs/main/ship-bot.in-contract.yaml').text
